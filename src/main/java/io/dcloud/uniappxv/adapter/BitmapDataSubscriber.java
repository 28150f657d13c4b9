/*
 * Relays an image data source's outcome to an optional BitmapListener. A failure passes the
 * message of the source's Throwable and a cancellation calls onCancel. A finished result calls
 * onSuccess with a value taken from the result reference, or onFail when that reference is null.
 * The failure and cancellation handlers close the source in finally blocks; onNewResult closes a
 * non-null reference and then the source after the listener call.
 */
package io.dcloud.uniappxv.adapter;

import io.dcloud.uniappxv.runtime.BitmapListener;

import s5.d_2;
import s5.e_2;

public final class BitmapDataSubscriber implements e_2 {

	public final BitmapListener listener;

	public BitmapDataSubscriber(BitmapListener bitmapListener) {
		listener = bitmapListener;
	}

	@Override
	public final void onFailure(d_2 dataSource) {
		// Stays null when the source gives no Throwable, and onFail still runs with null.
		String errorMessage = null;
		try {
			s5.b_2 abstractDataSource = (s5.b_2) dataSource;
			Throwable failureCause = abstractDataSource.d();
			if (failureCause != null) {
				errorMessage = failureCause.getMessage();
			}
			BitmapListener bitmapListener = listener;
			if (bitmapListener != null) {
				bitmapListener.onFail(errorMessage);
			}
		}
		finally {
			dataSource.close();
		}
	}

	@Override
	public final void onNewResult(d_2 dataSource) {
		s5.b_2 abstractDataSource = (s5.b_2) dataSource;
		// When g() is false the result is ignored and no callback runs.
		if (!abstractDataSource.g()) {
			return;
		}
		m5.b_2 closeableReference = (m5.b_2) dataSource.a();
		try {
			if (closeableReference == null) {
				BitmapListener bitmapListener = listener;
				if (bitmapListener != null) {
					bitmapListener.onFail("image result is null");
				}
			}
			else {
				e7.c_2 closeableImage = (e7.c_2) closeableReference.i();
				BitmapListener bitmapListener2 = listener;
				if (bitmapListener2 != null) {
					bitmapListener2.onSuccess(closeableReference.c_4());
				}
			}
		}
		catch (Throwable th) {
			// A throw from either listener call is reported through onFail with its message, and
			// the source is closed before returning.
			try {
				BitmapListener bitmapListener3 = listener;
				if (bitmapListener3 != null) {
					bitmapListener3.onFail(th.getMessage());
				}
			}
			finally {
				m5.b_2.h(closeableReference);
				dataSource.close();
			}
			return;
		}
		if (closeableReference == null) {
			m5.b_2.h(closeableReference);
		}
		else {
			closeableReference.close();
		}
		dataSource.close();
	}

	@Override
	public final void onProgressUpdate(d_2 dataSource) {
	}

	@Override
	public final void onCancellation(d_2 dataSource) {
		try {
			BitmapListener bitmapListener = listener;
			if (bitmapListener != null) {
				bitmapListener.onCancel();
			}
		}
		finally {
			dataSource.close();
		}
	}
}
