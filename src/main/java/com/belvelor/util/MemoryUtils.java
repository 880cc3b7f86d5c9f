/*
 * Reports the heap limit the runtime will attempt to use.
 */
package com.belvelor.util;

/**
 * 内存
 */
public class MemoryUtils {

    /**
     * 虚拟机可用的最大堆内存（字节）
     */
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
}
