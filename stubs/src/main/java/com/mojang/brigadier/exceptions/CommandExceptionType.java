/* Stand-in for brigadier's CommandExceptionType marker. */
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
