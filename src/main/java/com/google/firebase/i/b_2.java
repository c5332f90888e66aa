/*
 * Stateless singleton factory whose a method builds a c from the container's f_2 set (via d) and
 * d_2.a().
 */
package com.google.firebase.i;

final class b_2 implements com.google.firebase.components.g_2 {

  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.g_2 b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return new c(container.d(f_2.class), d_2.a());
  }
}
