/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKBusLineResult, the result of a bus line
 * detail search. The stand-in performs no such search, so this type only carries the listener
 * signature.
 */
package com.baidu.mapapi;

/**
 * Result of a bus line detail search.
 */
public class MKBusLineResult {
}
