// Stand-in for LitePal's DataSupport (org.litepal, not served by Maven Central): the superclass of the
// beans LitePal would store; the code calls none of its members.
package org.litepal.crud;

/**
 * Empty here, so a bean has no save, delete or find, all of which LitePal's DataSupport provides.
 */
public class DataSupport {
}
