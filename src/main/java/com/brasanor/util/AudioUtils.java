package com.brasanor.util;

/**
 * Audio util
 */
@Deprecated
public class AudioUtils {
}
