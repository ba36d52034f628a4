/*
 * Describes a route in one of two forms. One form is a pointer taken from a RouteBase. The other
 * is explicit per-link arrays (ids, directions, lengths, shape-point counts) with all shape points
 * flattened into parallel X and Y integer arrays. Fields the chosen constructor does not set keep
 * 0 or null. Getters return the stored arrays themselves rather than copies, so callers share them
 * with this object.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;

import java.util.ArrayList;
import java.util.Arrays;

public class Real3dRoute {

    private static final String TAG = "[Real3dRoute]";

    private long mRouteBasePtr = 0;
    private int mTotalPointNum = 0;
    private long[] mLinkIds = null;
    private boolean[] mLinkDirs = null;
    private int[] mLinkLengths = null;
    private int[] mLinkShapePointNums = null;
    private int[] mPointSetX = null;
    private int[] mPointSetY = null;
    private String mVersionCode = null;

    /**
     * Only the native route pointer is kept; every link and point array stays null and the point
     * count stays 0.
     */
    public Real3dRoute(RouteBase base) {
        mRouteBasePtr = base.getRouteBase();
    }

    /**
     * The four link arrays are kept by reference. Each PointD is converted through NdsPoint and
     * written in list order, so the points of link i follow directly after those of links 0 to
     * i-1.
     */
    public Real3dRoute(long[] linkIds, boolean[] linkDirs, int[] linkLengths, int[] linkShapePointNums,
            ArrayList<ArrayList<PointD>> linkShapePoints, String versionCodeUsed) {
        mLinkIds = linkIds;
        mLinkDirs = linkDirs;
        mLinkLengths = linkLengths;
        mLinkShapePointNums = linkShapePointNums;
        mVersionCode = versionCodeUsed;
        int totalPointNum = 0;
        // The sum sizes both point arrays: for example, counts {3, 2} give 5 slots. If
        // linkShapePoints holds more points than this sum, the writes below throw
        // ArrayIndexOutOfBoundsException; if it holds fewer, the trailing slots stay 0.
        for (int i = 0; i < linkShapePointNums.length; i++) {
            totalPointNum += linkShapePointNums[i];
        }
        mTotalPointNum = totalPointNum;
        mPointSetX = new int[mTotalPointNum];
        mPointSetY = new int[mTotalPointNum];
        
        int shapeIndex = 0;
        for (int i = 0; i < linkShapePoints.size(); i++) {
            for (int j = 0; j < linkShapePoints.get(i).size(); j++) {
                PointD pointD = linkShapePoints.get(i).get(j);
                NdsPoint point = new NdsPoint(pointD);
                mPointSetX[shapeIndex] = point.x;
                mPointSetY[shapeIndex] = point.y;
                shapeIndex ++;
            }
        }
    }

    public long getRouteBase() {
        return mRouteBasePtr;
    }

    public int getTotalPointNum() {
        return mTotalPointNum;
    }

    public long[] getLinkIds() {
        return mLinkIds;
    }

    public boolean[] getLinkDirs() {
        return mLinkDirs;
    }

    public int[] getLinkLengths() {
        return mLinkLengths;
    }

    public int[] getLinkShapePointNums() {
        return mLinkShapePointNums;
    }

    public int[] getPointX() {
        return mPointSetX;
    }

    public int[] getPointY() {
        return mPointSetY;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Real3dRoute [mRouteBasePtr=").append(mRouteBasePtr)
                .append(", mTotalPointNum=").append(mTotalPointNum)
                .append(", mLinkIds=").append(Arrays.toString(mLinkIds))
                .append(", mLinkDirs=").append(Arrays.toString(mLinkDirs))
                .append(", mLinkLengths=").append(Arrays.toString(mLinkLengths))
                .append(", mLinkShapePointNums=").append(Arrays.toString(mLinkShapePointNums))
                .append(", mPointSetX=").append(Arrays.toString(mPointSetX))
                .append(", mPointSetY=").append(Arrays.toString(mPointSetY))
                .append(", mVersionCode=").append(mVersionCode)                
                .append("]");
        return builder.toString();
    }
}
