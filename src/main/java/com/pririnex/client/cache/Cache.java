package com.pririnex.client.cache;

/**
 * 缓存项，由 CacheManager 按 url 存取
 */
public class Cache {

}
