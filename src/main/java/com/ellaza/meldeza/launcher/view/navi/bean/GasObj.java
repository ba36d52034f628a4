/*
 * Holds one parsed place-search reply, whose places may sit in content, data, businesses or
 * result, along with paging and count values kept as strings. getIds and getPois each take the
 * first of these lists that is not null, each in its own order. They turn it into a comma-joined
 * id string or a list of PoiObj. getPois also asks the NaviManager singleton for the car position,
 * so each place's distance is measured when the list is built.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

public class GasObj {
	private String total;
	private String code;
	private String detail;
	private List<Gases> content;
	private List<Gases> businesses;
	private List<Gases> data;
	private Result result;
	private String status;
	private String totalCount;
	private String pageSize;
	private String currentPage;
	private String totalPage;
	private String total_count;
	private String count;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<Gases> getContent() {
		return content;
	}

	public void setContent(List<Gases> content) {
		this.content = content;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Joins the ids of at most count places with commas. The id getter depends on the list used:
	 * getId for content, getPoiId for data and getDocid for result. For ids a, b and c with count
	 * 2 the result is "a,b". No list, an empty list or a count of zero gives null.
	 */
	public String getIds(int count) {
		String ids = null;
		int type = 0;
		// the first non-null source is read; the fields stay as they are
		List<Gases> content = this.content;
		if (content==null) {
			content = data;
			type = 1;
		}
		// This is reached only when content and data are both null. result must then be set,
		// because it is read without a check.
		if(content==null){
			content = result.getContent();
			type = 2;
		}
		if (content == null || content.isEmpty()) {

		} else {
			for (int i = 0; i < content.size() && i < count; i++) {
				Gases p = content.get(i);
				String id = "";
				switch (type) {
				case 0:
					id = p.getId();
					break;
				case 1:
					id = p.getPoiId();
					break;
				case 2:
					id = p.getDocid();
					
					break;

				default:
					break;
				}
				// The first id starts the string, so no leading comma appears.
				if (i == 0) {
					ids = id;
				} else {
					ids += "," + id;
				}
			}
		}
		return ids;
	}

	/**
	 * Never returns null; an empty source gives an empty list. The fallback order is content, then
	 * businesses, then result; like getIds, it leaves the fields as they are.
	 */
	public List<PoiObj> getPois(String typeCode) {
		List<PoiObj> pois = new ArrayList<PoiObj>();
		List<Gases> content = this.content;
		// Unlike getIds, the second choice here is businesses rather than data.
		if(content==null){
			content = businesses;
		}
		if(content==null){
			content = result.getContent();
		}
		if (content == null || content.isEmpty()) {

		} else {
			for (Gases p : content) {
				PoiObj poi = new PoiObj();
				poi.setNid(p.getId());
				poi.setName(p.getName());
				poi.setAddress(p.getAddress());
				// Display coordinates fill lon and lat, and the plain ones fill navlon and navlat,
				// each multiplied by 1e5 and truncated, so "116.5" becomes 11650000. parseDouble
				// throws on null or non-numeric text, which stops the whole conversion.
				poi.setLon((int) (Double.parseDouble(p.getDisplayLon()) * 1e5));
				poi.setLat((int) (Double.parseDouble(p.getDisplayLat()) * 1e5));
				poi.setNavlon((int) (Double.parseDouble(p.getLon()) * 1e5));
				poi.setNavlat((int) (Double.parseDouble(p.getLat()) * 1e5));
				// A place without a brand is labelled with the caller's typeCode instead.
				if(p.getBrand()!=null){
					poi.setTypeName(p.getBrand());
				}else{
					poi.setTypeName(typeCode);
				}
				poi.setStar(p.getStar());
				// Measured between getShowPoint and NaviManager's car point at the moment of this
				// call.
				poi.setDis(NaviManager.getNaviManager().getDistance(
						poi.getShowPoint(),
						NaviManager.getNaviManager().getCarPoint()));
				poi.setOil92Price(p.get92Price());
				poi.setOil95Price(p.get95Price());
				poi.setCp92Price(p.getCp92Price());
				poi.setCp95Price(p.getCp95Price());
				poi.setSource(p.getSource());
				// Only the first category is kept. A null or empty array leaves it unset.
				if(p.getCategories()!=null&&p.getCategories().length>0){
					poi.setCategories(p.getCategories()[0]);
				}
				poi.setSortName(p.getSortName());
				// A null telephone leaves the PoiObj phone as it started.
				if(p.getTelephone()!=null){
					poi.setPhone(p.getTelephone());
				}
				
				pois.add(poi);
			}
		}
		return pois;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public List<Gases> getData() {
		return data;
	}

	public void setData(List<Gases> data) {
		this.data = data;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Gases> getBusinesses() {
		return businesses;
	}

	public void setBusinesses(List<Gases> businesses) {
		this.businesses = businesses;
	}

	
	
}
