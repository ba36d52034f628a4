/*
 * Keeps the map's camera annotations in step with the latest CameraData array passed to show.
 * Every camera gets a small annotation. The camera placed first by a single nearest-first pass
 * also gets a big one. Both are stored in hashMap under a key built from the camera's type and
 * position, with "small" appended for the small one. show adds annotations only for keys not yet
 * stored, restacks their z-levels, then removes each stored annotation whose key the new array no
 * longer produces, while clear drops them all from the renderer given to the constructor.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MElectronicEyeOverlay {

	private MapRenderer mRenderer;

	/**
	 * Owns every annotation this overlay has added to mRenderer; an entry taken out here must also
	 * be removed from the renderer, as remove and clear do.
	 */
	private HashMap<String, Annotation> hashMap = new HashMap<String, Annotation>();

	public MElectronicEyeOverlay(MapRenderer renderer) {
		mRenderer = renderer;
	}

	public void show(CameraData[] cameraDatas) {

		int i = 0;

		// After this call index 0 holds the nearest camera, and only that camera is passed to show
		// with a big icon.
		cameraDatas = getDistanceCameras(cameraDatas);
		ArrayList<String> list = new ArrayList<String>();
		// Walks from the last camera to the first so z-levels rise towards index 0: with three
		// cameras, index 2 gets level 0 and the nearest, index 0, gets level 2 and is drawn on
		// top.
		for (int j = cameraDatas.length - 1; j >= 0; j--) {
			CameraData data = cameraDatas[j];
			// Only the big key is checked, so a camera that is not nearest reaches show(data,
			// false) on every call, and show itself skips the small annotation once its key
			// exists; a camera that becomes nearest gains its big annotation here.
			if (!hashMap.containsKey(getKey(data))) {
				if (j == 0) {
					show(data, true);
				} else {
					show(data, false);
				}
			}
			// A big annotation exists only for a camera that has been nearest at some point, hence
			// the null check; the small one is created for every camera that reaches show.
			if(hashMap.get(getKey(data))!=null){
				hashMap.get(getKey(data)).setZLevel(i);
			}
			hashMap.get(getKey(data) + "small").setZLevel(i);
			i++;
			// Both keys are listed for each camera, so a big annotation created earlier stays as
			// long as that camera is still in the array.
			list.add(getKey(data));
			list.add(getKey(data) + "small");
		}
		// Iterating a copy lets remove delete entries from hashMap without disturbing this
		// iteration.
		HashMap<String, Annotation> clone = (HashMap<String, Annotation>) hashMap
				.clone();
		Iterator<String> iterator = clone.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!list.contains(key)) {
				remove(key);
			}
		}

	}

	/**
	 * Every type from 1 to 49 takes the first branch, the other listed types get their own ids,
	 * and anything else falls to the default, so the result is always positive and the smallIcon >
	 * 0 test in show always passes.
	 */
	private int getSmallIcon(int type) {
		
		int smallIcon;
		if (type >= 1 && type < 50) {// 限速
			smallIcon=1020;
		} else {
			switch (type) {
			case 2:
				smallIcon = 1021;
				break;
			case 51:
				smallIcon = 1022;
				break;
			case 52:
				smallIcon = 1023;
				break;
			case 53:
				smallIcon =  1025;
				break;
			case 101:
				smallIcon =  1027;
				break;
			case 102:
				smallIcon =1026;
				break;
			default:
				smallIcon = 1024;
				break;
			}
		}
		
		return smallIcon;
	}

	/**
	 * The big icon id comes from the type, or for types 1, 6, 8 and 12 from the speed limit, with
	 * a fallback id when the limit is not one listed; a type not listed leaves icon at 0 and no
	 * big annotation is added.
	 */
	private void show(CameraData data, boolean isShowBigCamera) {

		int icon = 0;

		int smallIcon = getSmallIcon(data.type);

		switch (data.type) {
		case 1:
		case 6:
		case 8:
		case 12:

			switch (data.speedLimit) {// 限速数据
			case 120:
				icon = 10037120;
				break;
			case 110:
				icon = 10037110;
				break;
			case 100:
				icon = 10037100;
				break;
			case 95:
				icon = 1003795;
				break;
			case 90:
				icon =  1003790;
				break;
			case 85:
				icon =  1003785;
				break;
			case 80:
				icon =  1003780;
				break;
			case 75:
				icon = 1003775;
				break;
			case 70:
				icon = 1003770;
				break;
			case 65:
				icon =  1003765;
				break;
			case 60:
				icon =  1003760;
				break;
			case 55:
				icon =  1003755;
				break;
			case 50:
				icon =  1003750;
				break;
			case 45:
				icon =  1003745;
				break;
			case 40:
				icon = 1003740;
				break;
			case 35:
				icon = 1003735;
				break;
			case 30:
				icon = 1003730;
				break;
			case 25:
				icon = 1003725;
				break;
			case 20:
				icon =  1003720;
				break;
			case 15:
				icon = 1003715;
				break;
			case 10:
				icon = 1003710;
				break;

			default:
				icon = 10037;
				break;
			} 
			break;
		case 2:
			icon = 10033;
			break;

		case 51:
			icon = 10038;
			break;
		case 52:
			icon = 10035;
			break;
		case 53:
			icon = 10036;
			break;
		case 100:
			icon = 10080;
			break;
		case 101:
			icon = 10072;
			break;
		case 102:
			icon = 10073;
			break;
		case 103:
			icon = 10066;
			break;
		case 104:
			icon = 10086;
			break;
		case 105:
			icon = 10075;
			break;
		case 106:
			icon = 10076;
			break;
		case 107:
			icon = 10069;
			break;
		case 108:
			icon = 10071;
			break;
		case 109:
			icon = 10070;
			break;
		case 110:
			icon = 10060;
			break;
		case 111:
			icon = 10082;
			break;
		case 112:
			icon = 10042;
			break;
		case 113:
			icon = 10041;
			break;
		case 114:
			icon = 10051;
			break;
		case 115:
			icon = 10052;
			break;
		case 116:
			icon = 10047;
			break;
		case 117:
			icon = 10074;
			break;
		case 118:
			icon = 10056;
			break;
		case 119:
			icon = 10055;
			break;
		case 120:
			icon = 10087;
			break;
		case 121:
			icon = 10049;
			break;
		case 122:
			icon = 10085;
			break;
		case 123:
			icon = 10058;
			break;
		case 124:
			icon = 10083;
			break;
		case 125:
			icon = 10068;
			break;
		case 126:
			icon = 10053;
			break;
		case 127:
			icon = 10084;
			break;
		case 128:
			icon = 10054;
			break;
		case 129:
			icon = 10064;
			break;
		case 130:
			icon = 10063;
			break;
		case 131:
			icon = 10065;
			break;

		case 132:
			icon = 10039;
			break;
		case 133:
			icon = 10061;
			break;
		case 134:
			icon = 10062;
			break;
		case 135:
			icon = 10040;
			break;
		case 136:
			icon = 10045;
			break;
		case 137:
			icon = 10078;
			break;
		case 138:
			icon = 10044;
			break;
		case 139:
			icon = 10043;
			break;
		case 140:
			icon = 10077;
			break;
		case 141:
			icon = 10059;
			break;
		case 142:
			icon = 10048;
			break;
		case 143:
			icon = 10081;
			break;
		case 144:
			icon = 10079;
			break;
		case 145:
			icon = 10046;
			break;
		case 146:
			icon = 10057;
			break;
		case 147:
			icon = 10067;
			break;
		}

		// Skipped when the small annotation already exists, so repeated calls for the same camera
		// never add it twice.
		if (smallIcon > 0 && !hashMap.containsKey(getKey(data) + "small")) {
			Annotation anno141 = new Annotation(0,
					data.position, smallIcon, new Vector2DF(0.5F, 0.6F));
			anno141.setClickable(false);
			mRenderer.addAnnotation(anno141);
			hashMap.put(getKey(data) + "small", anno141);
		}

		// The big annotation uses a different anchor vector from the small one and is added only
		// for the camera the caller flags.
		if (icon != 0&&isShowBigCamera) {
			Annotation anno111 = new Annotation(0,
					data.position, icon, new Vector2DF(0.95F, 1F));
			anno111.setClickable(false);
			mRenderer.addAnnotation(anno111);
			hashMap.put(getKey(data), anno111);
		}
	}

	private void remove(String key) {
		Annotation anno = hashMap.remove(key);
		if (anno != null) {
			mRenderer.removeAnnotation(anno);
		}
	}

	/**
	 * Cameras with the same type and coordinates share one key and so one pair of annotations;
	 * type 1 at (100, 200) gives "1 100 200" and "1 100 200small".
	 */
	private String getKey(CameraData data) {
		return data.type + " " + data.position.x + " " + data.position.y;
	}

	public void clear() {
		// Each annotation is removed from the renderer before the map is emptied, so no entry
		// outlives its annotation.
		Iterator<String> iterator = hashMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Annotation annotation = hashMap.get(key);
			mRenderer.removeAnnotation(annotation);
		}
		hashMap.clear();
	}

	/**
	 * One pass from the back swaps neighbours when the later one is nearer, which carries the
	 * smallest distance to index 0 without fully sorting the rest: distances 5, 3, 1 become 1, 5,
	 * 3. Arrays of length 0 or 1 come back as given, and longer ones are copied so the caller's
	 * array keeps its order.
	 */
	private CameraData[] getDistanceCameras(CameraData[] cameraDatas) {
		
		if (cameraDatas.length > 1) {
			CameraData[] clone = cameraDatas.clone();
			//对clone按距离做一趟冒泡，较近的相邻项前移
			for (int i = clone.length - 2; i >= 0; i--) {
				CameraData dataA;
				if (i + 1 < clone.length && (dataA = clone[i + 1]).distance < clone[i].distance) {
						CameraData dataTmp = clone[i];
						clone[i] = dataA;
						clone[i + 1] = dataTmp;
				}
			}
			return clone;
		} else {
			return cameraDatas;
		}
	}

}
