/*
 * Binder IPC contract for a statistics service. Callers register and unregister callbacks by
 * package name, toggle device GPS sending, and send device info, phone locations, car location
 * strings or file paths; most calls return a boolean. Stub runs on the service side: onTransact
 * checks the interface token, reads arguments in the exact order Proxy wrote them, calls the
 * matching abstract method and writes the result. Proxy runs in the client: each method writes the
 * token and arguments into a pooled Parcel, makes a synchronous transact call, rethrows any remote
 * exception and reads the result. asInterface skips Proxy when both sides share a process.
 */
package com.ellaza.mobstat.domain;

public interface IMobstat extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.ellaza.mobstat.domain.IMobstat
{
/**
 * Interface token that every Proxy call writes first and every Stub case checks with
 * enforceInterface, so both sides must use the same string.
 */
private static final java.lang.String DESCRIPTOR = "com.ellaza.mobstat.domain.IMobstat";
/** Construct the stub and attach it to the interface. */
public Stub()
{
// Registers this object under DESCRIPTOR, so queryLocalInterface in the same process returns it
// instead of a Proxy.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.ellaza.mobstat.domain.IMobstat interface,
 * generating a proxy if needed.
 */
public static com.ellaza.mobstat.domain.IMobstat asInterface(android.os.IBinder obj)
{
// A null binder yields a null interface rather than a Proxy.
if ((obj==null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
// Same-process case: the binder holds the real implementation, so calls skip parceling.
if (((iin!=null)&&(iin instanceof com.ellaza.mobstat.domain.IMobstat))) {
return ((com.ellaza.mobstat.domain.IMobstat)iin);
}
// Remote case: the binder is wrapped so every call is marshalled through transact.
return new com.ellaza.mobstat.domain.IMobstat.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// Answers the framework's descriptor query with the interface name.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_registerCallback:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
com.ellaza.mobstat.domain.ICallback _arg1;
// The callback arrives as a binder and becomes an ICallback, which is a Proxy when it lives in
// another process; a null binder gives null.
_arg1 = com.ellaza.mobstat.domain.ICallback.Stub.asInterface(data.readStrongBinder());
this.registerCallback(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_unRegisterCallback:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
com.ellaza.mobstat.domain.ICallback _arg1;
_arg1 = com.ellaza.mobstat.domain.ICallback.Stub.asInterface(data.readStrongBinder());
this.unRegisterCallback(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_sendDeviceGPS:
{
data.enforceInterface(DESCRIPTOR);
boolean _arg0;
// Booleans cross as ints: any nonzero value is true, matching the 1 or 0 the Proxy writes.
_arg0 = (0!=data.readInt());
this.sendDeviceGPS(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_sendDeviceInfo:
{
data.enforceInterface(DESCRIPTOR);
com.ellaza.mobstat.domain.MDevice _arg0;
// A leading int marks presence. 0 means the caller passed null; otherwise MDevice fields follow
// and its CREATOR reads them.
if ((0!=data.readInt())) {
_arg0 = com.ellaza.mobstat.domain.MDevice.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
boolean _result = this.sendDeviceInfo(_arg0);
reply.writeNoException();
// writeNoException must come before the result, because the Proxy's readException consumes that
// status before readInt.
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_sendPhoneGPSOnLine:
{
data.enforceInterface(DESCRIPTOR);
com.ellaza.mobstat.domain.MLocation _arg0;
if ((0!=data.readInt())) {
_arg0 = com.ellaza.mobstat.domain.MLocation.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
boolean _result = this.sendPhoneGPSOnLine(_arg0);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_sendCarGPSOnLine:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
boolean _result = this.sendCarGPSOnLine(_arg0);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_sendCarGPSOffLine:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
boolean _result = this.sendCarGPSOffLine(_arg0);
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
}
// Unknown codes go to Binder, which handles system transactions and returns false for codes it
// does not know.
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.ellaza.mobstat.domain.IMobstat
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void registerCallback(java.lang.String packageName, com.ellaza.mobstat.domain.ICallback callback) throws android.os.RemoteException
{
// Both parcels come from a pool and are recycled in finally, even when transact or readException
// throws.
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(packageName);
// A null callback is sent as a null binder, which the Stub turns back into null.
_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
// Rethrows an exception the service reported; otherwise it just consumes the status so later reads
// line up.
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void unRegisterCallback(java.lang.String packageName, com.ellaza.mobstat.domain.ICallback callback) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(packageName);
_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
mRemote.transact(Stub.TRANSACTION_unRegisterCallback, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void sendDeviceGPS(boolean isSend) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeInt(((isSend)?(1):(0)));
mRemote.transact(Stub.TRANSACTION_sendDeviceGPS, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public boolean sendDeviceInfo(com.ellaza.mobstat.domain.MDevice info) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Writes the 1/0 presence marker that the Stub reads before deciding whether to build an MDevice.
if ((info!=null)) {
_data.writeInt(1);
info.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
mRemote.transact(Stub.TRANSACTION_sendDeviceInfo, _data, _reply, 0);
_reply.readException();
// The service writes 1 for true and 0 for false, and any nonzero int is read as true.
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public boolean sendPhoneGPSOnLine(com.ellaza.mobstat.domain.MLocation location) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((location!=null)) {
_data.writeInt(1);
location.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
mRemote.transact(Stub.TRANSACTION_sendPhoneGPSOnLine, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public boolean sendCarGPSOnLine(java.lang.String location) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
// The location travels as a plain string, unlike sendPhoneGPSOnLine, which sends a parcelable
// MLocation.
_data.writeString(location);
mRemote.transact(Stub.TRANSACTION_sendCarGPSOnLine, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public boolean sendCarGPSOffLine(java.lang.String filePath) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(filePath);
mRemote.transact(Stub.TRANSACTION_sendCarGPSOffLine, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order. Stub and Proxy must
 * agree, so reordering the methods changes the wire protocol for any peer built separately.
 */
static final int TRANSACTION_registerCallback = android.os.IBinder.FIRST_CALL_TRANSACTION;
static final int TRANSACTION_unRegisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION+1);
static final int TRANSACTION_sendDeviceGPS = (android.os.IBinder.FIRST_CALL_TRANSACTION+2);
static final int TRANSACTION_sendDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION+3);
static final int TRANSACTION_sendPhoneGPSOnLine = (android.os.IBinder.FIRST_CALL_TRANSACTION+4);
static final int TRANSACTION_sendCarGPSOnLine = (android.os.IBinder.FIRST_CALL_TRANSACTION+5);
static final int TRANSACTION_sendCarGPSOffLine = (android.os.IBinder.FIRST_CALL_TRANSACTION+6);
}
/**
 * Through a Proxy these calls block until the service replies, and a dead service surfaces as
 * RemoteException.
 */
public void registerCallback(java.lang.String packageName, com.ellaza.mobstat.domain.ICallback callback) throws android.os.RemoteException;
public void unRegisterCallback(java.lang.String packageName, com.ellaza.mobstat.domain.ICallback callback) throws android.os.RemoteException;
public void sendDeviceGPS(boolean isSend) throws android.os.RemoteException;
public boolean sendDeviceInfo(com.ellaza.mobstat.domain.MDevice info) throws android.os.RemoteException;
public boolean sendPhoneGPSOnLine(com.ellaza.mobstat.domain.MLocation location) throws android.os.RemoteException;
public boolean sendCarGPSOnLine(java.lang.String location) throws android.os.RemoteException;
public boolean sendCarGPSOffLine(java.lang.String filePath) throws android.os.RemoteException;
}
