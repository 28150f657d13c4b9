/*
 * Closes the data source on cancellation and on failure, and on a new result only when its g()
 * check returns true. Progress updates leave the source open.
 */
package io.dcloud.uniappxv;

public final class CloseOnResultListener implements s5.e_2 {
    @Override
    public void onNewResult(s5.d_2 dataSource) {
        // A null source throws NullPointerException here.
        dataSource.getClass();
        if (((s5.b_2) dataSource).g()) {
            dataSource.close();
        }
    }

    @Override
    public void onCancellation(s5.d_2 dataSource) {
        dataSource.getClass();
        dataSource.close();
    }

    @Override
    public void onFailure(s5.d_2 dataSource) {
        dataSource.getClass();
        dataSource.close();
    }

    @Override
    public void onProgressUpdate(s5.d_2 dataSource) {
        dataSource.getClass();
    }
}
