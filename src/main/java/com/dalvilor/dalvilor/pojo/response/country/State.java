/*
 * A state entry; its id and name come from PlaceModel.
 */
package com.dalvilor.dalvilor.pojo.response.country;

public class State extends PlaceModel {
}
