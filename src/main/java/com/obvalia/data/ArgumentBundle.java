package com.obvalia.data;

import app.core.route.RouteParams;

/**
 * Screen arguments under their older name; the same bag as RouteParams.
 */
public class ArgumentBundle extends RouteParams {
}
