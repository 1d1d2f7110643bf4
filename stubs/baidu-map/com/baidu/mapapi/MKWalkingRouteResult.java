/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKWalkingRouteResult, the result of a walking
 * route search. The stand-in performs no such search, so this type only carries the listener
 * signature.
 */
package com.baidu.mapapi;

/**
 * Result of a walking route search.
 */
public class MKWalkingRouteResult {
}
