/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKDrivingRouteResult, the result of a driving
 * route search. The stand-in performs no such search, so this type only carries the listener
 * signature.
 */
package com.baidu.mapapi;

/**
 * Result of a driving route search.
 */
public class MKDrivingRouteResult {
}
