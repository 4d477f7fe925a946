/*
 * Unchecked exception thrown when a requested path does not exist.
 */
package com.belvitro.artery.fs.exception;

public class NonExistingResourceRequested extends RuntimeException {

  public NonExistingResourceRequested(String message) {
    super(message);
  }
}
