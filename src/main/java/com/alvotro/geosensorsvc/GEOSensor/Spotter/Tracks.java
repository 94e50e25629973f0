/*
 * Wraps the result list of a Spotter tracks response; it stays null until setResult is called.
 */
package com.alvotro.geosensorsvc.GEOSensor.Spotter;

import java.util.List;

public class Tracks {
	private List<Result> result;

	public List<Result> getResult() {
		return result;
	}

	public void setResult(List<Result> result) {
		this.result = result;
	}
}
