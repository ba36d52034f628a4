/*
 * Holds descriptive text about one place: business state, discounts, facilities, opening time,
 * payment type and two ids. Every field, including the has* facility markers, is a String read and
 * written through plain getters and setters. Whatever text the source supplies is therefore kept
 * as is, and nothing here converts, checks or defaults it.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

public class Richinfo {
   private String bizState;
   private String bizStateDetails;
   private String discountDetails;
   private String facilityOthers;
   /**
    * Facility markers are text, not booleans. Callers must compare the stored string themselves,
    * and an unset marker is null rather than false.
    */
   private String hasCarwash;
   private String hasHotel;
   private String hasLubeChange;
   private String hasMaintainence;
   private String hasRefuelDiy;
   private String hasRestaurant;
   private String hasStore;
   private String hasToilet;
   private String oid;
   /**
    * Kept as raw text, and no time parsing happens here.
    */
   private String openningTime;
   private String paymentType;
   private String poiId;
	
   
   
   
/**
 * Each getter returns the stored reference, which is null until its setter runs.
 */
public String getBizState() {
	return bizState;
}
public void setBizState(String bizState) {
	this.bizState = bizState;
}
public String getBizStateDetails() {
	return bizStateDetails;
}
public void setBizStateDetails(String bizStateDetails) {
	this.bizStateDetails = bizStateDetails;
}
public String getDiscountDetails() {
	return discountDetails;
}
public void setDiscountDetails(String discountDetails) {
	this.discountDetails = discountDetails;
}
public String getFacilityOthers() {
	return facilityOthers;
}
public void setFacilityOthers(String facilityOthers) {
	this.facilityOthers = facilityOthers;
}
public String getHasCarwash() {
	return hasCarwash;
}
public void setHasCarwash(String hasCarwash) {
	this.hasCarwash = hasCarwash;
}
public String getHasHotel() {
	return hasHotel;
}
public void setHasHotel(String hasHotel) {
	this.hasHotel = hasHotel;
}
public String getHasLubeChange() {
	return hasLubeChange;
}
public void setHasLubeChange(String hasLubeChange) {
	this.hasLubeChange = hasLubeChange;
}
public String getHasMaintainence() {
	return hasMaintainence;
}
public void setHasMaintainence(String hasMaintainence) {
	this.hasMaintainence = hasMaintainence;
}
public String getHasRefuelDiy() {
	return hasRefuelDiy;
}
public void setHasRefuelDiy(String hasRefuelDiy) {
	this.hasRefuelDiy = hasRefuelDiy;
}
public String getHasRestaurant() {
	return hasRestaurant;
}
public void setHasRestaurant(String hasRestaurant) {
	this.hasRestaurant = hasRestaurant;
}
public String getHasStore() {
	return hasStore;
}
public void setHasStore(String hasStore) {
	this.hasStore = hasStore;
}
public String getHasToilet() {
	return hasToilet;
}
public void setHasToilet(String hasToilet) {
	this.hasToilet = hasToilet;
}
public String getOid() {
	return oid;
}
public void setOid(String oid) {
	this.oid = oid;
}
public String getOpenningTime() {
	return openningTime;
}
public void setOpenningTime(String openningTime) {
	this.openningTime = openningTime;
}
public String getPaymentType() {
	return paymentType;
}
public void setPaymentType(String paymentType) {
	this.paymentType = paymentType;
}
/**
 * poiId and oid are separate values, and nothing here ties one to the other.
 */
public String getPoiId() {
	return poiId;
}
public void setPoiId(String poiId) {
	this.poiId = poiId;
}
   
   
	
}
