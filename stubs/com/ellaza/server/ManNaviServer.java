// Stand-in for the remote navigation host (Commons.MAN_NAVI_*; setting "launcher.navi.man.server",
// whose value is url()) on 127.0.0.1. It keeps each car by its device id, with the place it last
// uploaded and the destination a service centre pushed for it last (push):
//   GET ecar/tsp/register?deviceId=ID                     -> {"code":200} (400 without deviceId)
//   GET ecar/tsp/uploadLocation?deviceId=ID&lon=..&lat=.. -> {"code":200}; the place is kept
//   GET ecar/tsp/fetchDest?deviceId=ID                    -> {"code":200,"data":{"name","address","lon","lat"}}:
//       the destination pushed for that car ("data":{} when none)
// The car's three requests run side by side, so each one makes the car known.
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ManNaviServer extends LocalHttpServer {
	/** A car: its last place (lon, lat in degrees) and the destination pushed for it. */
	private static final class Car {
		double[] location;
		JSONObject destination;
	}

	private final Map<String, Car> mCars = new HashMap<String, Car>();

	public ManNaviServer() throws IOException {
		super("/");
	}

	private synchronized Car car(String deviceId) {
		Car c = mCars.get(deviceId);
		if (c == null) {
			c = new Car();
			mCars.put(deviceId, c);
		}
		return c;
	}

	/** A destination for the car with that device id, as the service centre sends it. */
	public synchronized void push(String deviceId, String name, String address, double lon, double lat) throws Exception {
		car(deviceId).destination = new JSONObject().put("name", name).put("address", address).put("lon", lon).put("lat", lat);
	}

	/** The place the car last uploaded ({lon, lat}), null if none. */
	public synchronized double[] location(String deviceId) {
		Car c = mCars.get(deviceId);
		return c == null ? null : c.location;
	}

	@Override
	protected void handle(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
		String id = q.get("deviceId");
		if (!path.startsWith("ecar/tsp/")) {
			send(ex, 404, "text/plain", "");
			return;
		}
		if (id == null || id.isEmpty()) {
			sendJson(ex, new JSONObject().put("code", 400).toString());
			return;
		}
		JSONObject out = new JSONObject().put("code", 200);
		synchronized (this) {
			Car c = car(id);
			switch (path.substring("ecar/tsp/".length())) {
			case "register":
				break;
			case "uploadLocation":
				c.location = new double[] {Double.parseDouble(q.get("lon")), Double.parseDouble(q.get("lat"))};
				break;
			case "fetchDest":
				out.put("data", c.destination == null ? new JSONObject() : c.destination);
				break;
			default:
				send(ex, 404, "text/plain", "");
				return;
			}
		}
		sendJson(ex, out.toString());
	}
}
