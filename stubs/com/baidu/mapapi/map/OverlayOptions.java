// A plain stand-in for Baidu's OverlayOptions: what BaiduMap.addOverlay takes (markers only here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
