/*
 * Message answer whose activityList holds the cinema activities of a city.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class CinemaActivities extends Message {
	private List<CinemaActivity> activityList;

	public List<CinemaActivity> getActivityList() {
		return activityList;
	}
}
