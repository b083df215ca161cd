// Stand-in for PolyScope's event library (com.ur.util.event), which can't be had:
// FlightRecorderImpl is handed one but calls nothing on it, so it has no members.
package com.ur.util.event;

public class EventManager {
}
