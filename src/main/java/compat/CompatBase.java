package compat;

// The plain base class that LegacyAlias stands for.
public class CompatBase {
}
