/*
 * Declares a class with no fields, no methods and no Parcel support, so its instances carry no
 * data.
 */
package com.ralmelio.iliad.newstandard.entity;

public class EmptyEntity {
}
