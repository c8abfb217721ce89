/*
 * Empty marker class with no fields or behavior of its own.
 */
package tech.seltabex.nbcommon.model

class LocationTrackignError
