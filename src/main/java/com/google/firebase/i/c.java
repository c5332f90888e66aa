package com.google.firebase.i;

import com.google.firebase.components.n_2;

import java.util.Iterator;
import java.util.Set;

public class c implements h_2 {
  private final d_2 b;
  private final String a;

  /** Constructor given a set of publishers and the registrar of library versions. */
  c(Set<f_2> publishers, d_2 registrar) {
    // The publisher part is built once here, so later changes to the set do not reach this
    // instance.
    this.a = d(publishers);
    this.b = registrar;
  }

  /**
   * Registers this implementation class as a component to be managed by the framework
   *
   * @return a component object for registering this instance with the framework.
   */
  public static com.google.firebase.components.d_2<h_2> b() {
    com.google.firebase.components.d_2.b_2 builder =
        com.google.firebase.components.d_2.a(h_2.class);
    // The publisher set is declared as a dependency so the factory above can ask the container for
    // it.
    builder.b(n_2.g(f_2.class));
    builder.f(b_2.b());
    return builder.d();
  }

  /** Builds the header string representing the set of user agents. */
  private static String d(Set<f_2> userAgentPublishers) {
    StringBuilder userAgentBuilder = new StringBuilder();
    Iterator<f_2> iterator = userAgentPublishers.iterator();

    // Publishers ("x","1") and ("y","2") give "x/1 y/2". There is no trailing space, and an empty
    // set gives "".
    while (iterator.hasNext()) {
      f_2 publisher = iterator.next();
      userAgentBuilder.append(publisher.b());
      userAgentBuilder.append('/');
      userAgentBuilder.append(publisher.c());
      if (iterator.hasNext()) {
        userAgentBuilder.append(' ');
      }
    }

    return userAgentBuilder.toString();
  }

  /**
   * Constructs the final formatted version of the user agent string, appending the registered
   * versions when there are any.
   */
  @Override
  public String a() {
    // The registrar is read on every call, so versions registered after construction still appear.
    // With none, no extra space is added.
    if (b.b().isEmpty()) {
      return a;
    } else {
      return a + ' ' + d(b.b());
    }
  }
}
