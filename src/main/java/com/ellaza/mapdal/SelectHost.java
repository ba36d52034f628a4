/*
 * Picks, from a list of hosts, the one whose ping replies come back fastest, and stores that
 * host's array index in SharedPreferences under the caller's tag. The constructor first selects
 * the host at the saved index, or keeps the default host. It then starts one background thread per
 * host. Each thread runs the system ping command and parses round-trip times and the replying IP
 * from its output. The threads compete through one shared lowest-average cost, and each new low
 * overwrites the selected host and IP. getSelectedHost and getSelectedIp can be called at any time
 * and return whichever result is current.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 标识出响应最快的主机地址，通过getSelectedHost方法可以获取到选定的主机地址
 * ping主机是在构造函数启动的后台线程中进行的
 */
@Internal
final class SelectHost {
    private static final String TAG = "[SelectHost]";   // 打印log用的前缀
    private final Object mLockObj = new Object();       // 锁对象，保护mSelectedHost和mSelectedIp的线程安全
    private String mSelectedHost = null;                // 选定的主机地址
    private String mSelectedIp = null;                  // 选定的主机地址对应的ip地址
    private String mCurrentHost = null;                 // 当前使用的响应最快的主机地址
    private String mCurrentIp = null;                   // 当前使用的响应最快的主机地址对应的ip地址
    private String[] mHosts = null;                     // 待选的主机地址
    private String mTag = null;                         // 标识用
    private SharedPreferences mSharedPreferences = null;// 用于保存响应最快的主机地址的索引
    /**
     * All ping threads share this value, the lowest average in ms found so far, so any first real
     * average beats it.
     */
    private double mCost = 100000;                      // 初始为一个很大的值

    /**
     * 标识出响应最快的主机地址
     * ping主机是在新开启的线程中进行的
     *
     * @param context        android上下文
     * @param tag            用于辨别SharedPreferences的标识，使用同一个tag的地方会产生冲突
     * @param defaultHost    指定的默认地址
     * @param hosts          当需要访问的资源在多个主机上时，请指定host数组
     */
    public SelectHost(Context context, String tag, String defaultHost, String[] hosts) {
        mTag = tag;
        mHosts = hosts;
        // Set before the try, so the default host survives any exception thrown later in the
        // constructor.
        mSelectedHost = defaultHost;

        try {
            /**
             * 初始化mSharedPreferences, 加载上次保存的地址索引作为当前使用地址, 默认使用第一个地址
             */
            mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            if (mSharedPreferences != null) {
                // The index was written by setHostToSharedPreferences on an earlier run that used
                // the same tag; 0 is used when nothing has been saved.
                int idx = mSharedPreferences.getInt("index", 0);
                // An index that no longer fits (for example, 3 saved with only two hosts) leaves
                // mCurrentHost null, so the default host stays selected.
                if (idx < mHosts.length) {
                    mCurrentHost = mHosts[idx];
                }
            }

            /**
             * 开启新的线程ping传入的主机url地址
             * 这个是在新的线程中进行的, 在多次ping之后与当前Host的花费进行对比,
             * 如果更低, 那么重置ip, 这样经过多次URL的ping即可筛选出较快的url
             */
            for (int i = 0; i < mHosts.length; i++) {
                String host = mHosts[i];
                // Each call starts a thread and returns at once, so the constructor finishes
                // before any ping result exists.
                pingHost(host, i);
            }

            // Until a ping thread finds a faster host, the saved one stays selected; each result a
            // thread finds later replaces these fields too.
            synchronized (mLockObj) {
                if (mCurrentHost != null) {
                    mSelectedHost = mCurrentHost;
                }
                // The IP is normally still null here, because only a ping thread supplies one;
                // getSelectedIp returns null until a thread records a winner.
                mSelectedIp = mCurrentIp;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 开启新的线程ping传入的主机url地址
     *
     * @param host  需要进行ping的URL地址
     * @param index 主机地址在数组中的索引
     */
    private void pingHost(final String host, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                try {
                    // 使用ping命令测试host;
                    process = Runtime.getRuntime().exec("ping -c 5 " + host.replace("http://", ""));
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                    // This first output line is never parsed, because the loop reads the next line
                    // before it looks at any text.
                    String lineMsg = bufferedReader.readLine();

                    double time = 0.0;
                    int timeCount = 0;
                    int count = 0;
                    String ip = null;

                    /**
                     * 如果读取到最后的一行, 或者读取次数为5次, 那么就结束ping
                     */
                    while (lineMsg != null && count < 5) {
                        lineMsg = bufferedReader.readLine();
                        if (lineMsg == null) {
                            break;
                        }
                        /**
                         * 字符串中读取延时
                         */
                        int pos = lineMsg.indexOf("time=");
                        // For a line containing "time=23.4 ms", the text between "time=" and "ms"
                        // is "23.4 ", which trims to 23.4; lines with no such pair, or with
                        // unparseable text, add nothing.
                        if (pos > 0) {
                            int pos2 = lineMsg.indexOf("ms", pos);
                            if (pos2 > 0) {
                                try {
                                    time += Double.parseDouble(lineMsg.substring(pos + 5, pos2).trim());
                                    timeCount++;
                                } catch (Exception e) {
                                }
                            }
                        }
                        /**
                         * 字符串中读取到IP
                         */
                        pos = lineMsg.indexOf("from");
                        // Takes the text between "from" and the next colon, trimmed; each matching
                        // line overwrites it, so the last one seen is used.
                        if (pos > 0) {
                            int pos2 = lineMsg.indexOf(":", pos);
                            if (pos2 > 0) {
                                try {
                                    ip = lineMsg.substring(pos + 4, pos2).trim();
                                } catch (Exception e) {
                                }
                            }
                        }
                        count++;
                        /**
                         * 如果ping满三次之后那么就计算延时,然后进行IP和Cost(响应时间)进行赋值
                         */
                        if (timeCount > 2) {
                            double cost = time / timeCount;
                            // Holding the instance lock makes comparing and updating mCost plus
                            // recording the host one step across all host threads;
                            // setHostToSharedPreferences re-enters the same lock.
                            synchronized (SelectHost.this) {
                                if (cost < mCost) {
                                    mCost = cost;
                                    //重置mCurrentHost, mCurrentIp
                                    setHostToSharedPreferences(host, ip, index);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Kills the ping process even when the loop stopped after five lines or an
                    // exception ended the read.
                    if (process != null) {
                        try {
                            process.destroy();
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 保存当前选择的服务器url在SharedPreferences中
     *
     * @param host  服务器url
     * @param ip    服务器ip
     * @param index 使用的服务器的数组中的索引
     */
    private synchronized void setHostToSharedPreferences(String host, String ip, int index) {
        // The winner is recorded in memory, as the selected host, and also as the index the next
        // constructor with the same tag reads back. commit writes synchronously.
        mCurrentHost = host;
        mCurrentIp = ip;
        // mLockObj is released before the commit below, so getters never wait on the disk write;
        // the lock order is always the instance lock first, then mLockObj.
        synchronized (mLockObj) {
            mSelectedHost = host;
            mSelectedIp = ip;
        }
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("index", index);
            editor.commit();
        }
    }

    /**
     * 获取选定的主机地址
     *
     * @return 选定的主机地址
     */
    public String getSelectedHost() {
        // Takes only mLockObj, so a reader is never blocked while a ping thread holds the instance
        // lock.
        synchronized (mLockObj) {
            return mSelectedHost;
        }
    }

    /**
     * 获取选定的主机地址对应的ip地址
     *
     * @return 选定的主机地址对应的ip地址
     */
    public String getSelectedIp() {
        synchronized (mLockObj) {
            return mSelectedIp;
        }
    }

    /**
     * 获取标识用tag
     *
     * @return 标识用tag
     */
    public String getTag() {
        return mTag;
    }
}
