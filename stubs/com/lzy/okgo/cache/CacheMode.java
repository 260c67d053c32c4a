// 代替 OkGo 的小实现：缓存模式（本实现不做缓存，两种模式都直接请求网络）
package com.lzy.okgo.cache;

public enum CacheMode {
    /** 按 HTTP 协议的默认方式（okhttp 未配缓存目录时即不缓存） */
    DEFAULT,
    /** 不使用缓存 */
    NO_CACHE
}
