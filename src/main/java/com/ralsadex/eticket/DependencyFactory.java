/*
 * Wraps a Dependency as a DependencyProvider; the private constructor leaves the static create
 * method as the only way to build one.
 */
package com.ralsadex.eticket;

final class DependencyFactory implements DependencyProvider {

  private final Dependency dependency;

  private DependencyFactory(final Dependency dependency) {
    this.dependency = dependency;
  }

  public static DependencyProvider create(Dependency dependency) {
    return new DependencyFactory(dependency);
  }
}
