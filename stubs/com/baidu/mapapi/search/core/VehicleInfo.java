// A plain stand-in for Baidu's VehicleInfo: the bus of a transit step and how many stops it passes.
package com.baidu.mapapi.search.core;

public class VehicleInfo {

	private int passStationNum;

	public int getPassStationNum() {
		return passStationNum;
	}
}
