package com.almeza.model2;

/**
 * Common parent of the app's data models.
 */
public class BaseModel {
}
