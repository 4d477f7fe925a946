/*
 * Unchecked exception for a path resolving outside its permitted root.
 */
package com.belvitro.artery.fs.exception;

public class UnauthorizedResourceRequested extends RuntimeException {

  public UnauthorizedResourceRequested(String message) {
    super(message);
  }
}
