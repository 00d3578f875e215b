package com.alvevel.reading.product.ui.pages;

/**
 * Adds nothing; everything is inherited from DalteNixPagesActivityPh.
 */
public class DalteNixPagesActivityPhLand extends DalteNixPagesActivityPh {
}
