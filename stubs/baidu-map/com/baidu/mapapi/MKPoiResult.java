/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKPoiResult, the result of a point of interest
 * search. The stand-in performs no such search, so this type only carries the listener signature.
 */
package com.baidu.mapapi;

/**
 * Result of a point of interest search.
 */
public class MKPoiResult {
}
