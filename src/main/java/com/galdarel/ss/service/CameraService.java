/*
 * Declares an empty public class with no fields or methods, so it carries no behavior.
 */
package com.galdarel.ss.service;

public class CameraService{
}
