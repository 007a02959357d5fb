/*
 * Immutable character entry: the UUID and name parsed from the API.
 */
package dev.telrono.scharacter.client.model;

import java.util.UUID;

public record CharacterInfo(
        UUID uuid,
        String name
) {
}
