// A plain stand-in for Baidu's TransitRouteLine: one transit plan, a list of steps.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.VehicleInfo;

public class TransitRouteLine {

	public static class TransitStep {
		private VehicleInfo vehicleInfo;
		private String instructions;

		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}

		public String getInstructions() {
			return instructions;
		}
	}

	private final List<TransitStep> steps = new ArrayList<TransitStep>();

	public List<TransitStep> getAllStep() {
		return steps;
	}
}
