/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKTransitRouteResult, the result of a public
 * transit route search. The stand-in performs no such search, so this type only carries the
 * listener signature.
 */
package com.baidu.mapapi;

/**
 * Result of a public transit route search.
 */
public class MKTransitRouteResult {
}
