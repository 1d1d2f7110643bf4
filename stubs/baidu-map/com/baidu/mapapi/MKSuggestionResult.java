/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKSuggestionResult, the result of a place name
 * suggestion search. The stand-in performs no such search, so this type only carries the listener
 * signature.
 */
package com.baidu.mapapi;

/**
 * Result of a place name suggestion search.
 */
public class MKSuggestionResult {
}
