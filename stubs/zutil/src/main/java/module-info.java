/**
 * Stand-in for the zutil module, which no registry serves. The project's code calls nothing in
 * it, so the module has no packages.
 */
module com.beldelia.zutil {
}
