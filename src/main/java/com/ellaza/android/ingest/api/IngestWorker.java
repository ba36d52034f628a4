/*
 * Drains the shared ingest queue on its own thread, blocking until an item arrives and passing its
 * JSON to the native save call chosen by its type. Items of type UNDEFINED are skipped.
 */
package com.ellaza.android.ingest.api;

import com.ellaza.android.ingest.api.IngestData.IngestDataType;

import java.util.concurrent.LinkedBlockingQueue;

public class IngestWorker implements Runnable {

	private LinkedBlockingQueue<IngestData> dataQueue;

	public IngestWorker(LinkedBlockingQueue<IngestData> dataQueue) {
		this.dataQueue = dataQueue;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// Blocks until an item is available, so an idle worker uses no CPU.
				IngestData data = dataQueue.take();
				IngestDataType type = data.getDataType();
				String json = data.getEncodedData();
				switch (type) {
				case POSITION_ESTIMATE:
					MapbarIngestImpl.naSavePositionEstimate(json);
					break;
				case POSITION_ESTIMATE_EX:
					MapbarIngestImpl.naSavePositionEstimateEx(json);
					break;
				case PATH_SEGMENT:
					MapbarIngestImpl.naSavePathSegment(json);
					break;
				case PATH_EVENT:
					MapbarIngestImpl.naSavePathEvent(json);
					break;
				case SERIAL_NUMBER:
					MapbarIngestImpl.naSetSerialNumber(json);
					break;
				default:
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag, which the caught exception cleared, before leaving
				// the loop and ending the thread.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
