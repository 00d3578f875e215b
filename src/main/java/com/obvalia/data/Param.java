package com.obvalia.data;

import app.core.route.RouteParams;

/**
 * Screen parameters under their older name; the same bag as RouteParams.
 */
public class Param extends RouteParams {
}
