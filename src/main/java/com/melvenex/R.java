package com.melvenex;

public final class R {

  private R() {}
}
