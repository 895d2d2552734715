package events;

/**
 * Handed to the first callback of LocationHelper.requestPermission when location can be read:
 * the permission is held and a location provider is on, so the caller can look the location up
 * again.
 */
public class LocationRetryEvent {
}
