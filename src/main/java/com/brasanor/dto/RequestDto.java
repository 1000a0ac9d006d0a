/*
 * Declares no members; it only makes subclasses Serializable.
 */
package com.brasanor.dto;

import java.io.Serializable;

public class RequestDto implements Serializable {


}
