/*
 * Wraps a data source as a request handle, so cancelling the request closes that data source.
 */
package io.dcloud.uniappxv.adapter;

import s5.d_2;

public final class DataSourceRequestHandle implements ImageLoaderAdapter.RequestHandle {

	public final d_2 dataSource;

	public DataSourceRequestHandle(d_2 dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public final void cancel() {
		dataSource.close();
	}
}
