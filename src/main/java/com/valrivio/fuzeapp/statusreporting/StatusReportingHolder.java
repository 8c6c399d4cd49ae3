/*
 * Declares an empty final class with no fields or methods.
 */
package com.valrivio.fuzeapp.statusreporting;

public final class StatusReportingHolder
{
}
