// A plain stand-in for Baidu's MapPoi: the stand-in map shows no POIs of its own, so none is ever made.
package com.baidu.mapapi.map;

public class MapPoi {
}
