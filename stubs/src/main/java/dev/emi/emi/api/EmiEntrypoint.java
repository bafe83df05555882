package dev.emi.emi.api;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface EmiEntrypoint {
}
