/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvidor.app.data.sql;

public class UtilizationsHandler {
}
