// Stand-in for Jackson's DeserializationFeature (e.c.a.c.h_2): the features the app sets, by their Jackson names.
package e.c.a.c;

public enum h_2 {
    FAIL_ON_UNKNOWN_PROPERTIES
}
