/*
 * Empty event class with no fields and only the default constructor.
 */
package com.dalvilor.dalvilor.event;

public class NestedEventUpdated {
}
