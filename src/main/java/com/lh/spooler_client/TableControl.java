/*
 * Concrete table control that adds nothing to AbstractTableControl, so the factory has an
 * instantiable type.
 */
package com.lh.spooler_client;

public class TableControl
    extends AbstractTableControl
{
}
