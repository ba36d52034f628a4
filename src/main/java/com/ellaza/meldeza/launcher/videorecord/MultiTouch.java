/*
 * Tracks active touch points keyed by pointer id, each with a type and a single x/y position, next
 * to stored phone and device screen sizes. addPoint inserts or updates a point. getAll copies
 * every current position into parallel arrays. removeUp drops one point whose type is 1, and print
 * renders all points as text.
 */
package com.ellaza.meldeza.launcher.videorecord;

import java.util.HashMap;
import java.util.Map;

class MultiTouch {
  /**
   * Parallel arrays of length cnt, where x[i] pairs with y[i].
   */
  class TouchPoint{
    int x[];
    int y[];
    public TouchPoint(int cnt) {
      x = new int[cnt];
      y = new int[cnt];
    }
  }
  
  class TouchObject{
    public TouchObject(int cnt) {
      touchPoint = new TouchPoint(cnt);
    }
    int id;
    int type;
    TouchPoint touchPoint;
  }
  
  public int wPhone;
  public int hPhone;
  public int wDevice;
  public int hDevice;
  
  public HashMap<Integer, TouchObject> tp = new HashMap<Integer, TouchObject>();
  
  public void setPhoneWH(int w, int h) {
    wPhone = w;
    hPhone = h;
  }
  
  public void setDeviceWH(int w, int h) {
    wDevice = w;
    hDevice = h;
  }
  
  /**
   * An existing entry is reused and overwritten. The method returns true only when the id was not
   * tracked before.
   */
  public boolean addPoint(int id, int type, int x,int y) {
    TouchObject t = tp.get(id);
    // true when this id was not tracked before
    boolean added = t==null;
    if (t==null) {
      t = new TouchObject(1);
    }
    t.id = id;
    t.type = type;
    t.touchPoint.x[0] = x;
    t.touchPoint.y[0] = y;
    tp.put(id, t);
    return added;
  }
  
  public TouchPoint getAll(){
    // Order follows HashMap iteration, not id or insertion order, but it is the same for x and y.
    TouchPoint p = new TouchPoint(tp.size());
    int i=0;
    for (Map.Entry<Integer, TouchObject> entry : tp.entrySet()) {
      p.x[i] = entry.getValue().touchPoint.x[0];
      p.y[i] = entry.getValue().touchPoint.y[0];
      i++;
  }
    return p;
  }
  
  public void removeUp() {
    // Only the first type-1 entry found is removed. If there is none, key -1 is removed, which
    // changes nothing unless a point with id -1 is tracked.
    int id = -1;
    for (Map.Entry<Integer, TouchObject> entry : tp.entrySet()) {
      if (entry.getValue().type == 1) {
        id = entry.getValue().id;
        break;
      }
    }
    tp.remove(id);
  }
  /**
   * Output looks like "[id=3,type=1,x=10,y=20]," for each point, with a trailing comma.
   */
  public String print(){
    StringBuilder s = new StringBuilder();
    int i=0;
    for (Map.Entry<Integer, TouchObject> entry : tp.entrySet()) {
      TouchObject t = entry.getValue();
      s.append("[id="+t.id+",type="+t.type+",x="+t.touchPoint.x[0]+",y="+t.touchPoint.y[0]+"],");
      i++;
    }
    return s.toString();
  }
}
