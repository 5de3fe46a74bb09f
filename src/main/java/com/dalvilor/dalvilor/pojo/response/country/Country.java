/*
 * A country entry; its id and name come from PlaceModel.
 */
package com.dalvilor.dalvilor.pojo.response.country;

public class Country extends PlaceModel {
}
