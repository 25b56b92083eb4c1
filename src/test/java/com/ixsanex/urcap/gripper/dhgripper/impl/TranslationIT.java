package com.ixsanex.urcap.gripper.dhgripper.impl;

import static org.junit.Assert.assertEquals;

import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.util.Locale;

import org.junit.Test;

import polyscope.PolyScope;

/** Under a zh_CN locale the texts come from the bundle's UTF-8 translation. */
public class TranslationIT {

    @Test
    public void titlesAreTranslatedUnderZhCn() throws Exception {
        Locale.setDefault(new Locale("zh", "CN"));
        PolyScope polyScope = new PolyScope(5);
        polyScope.startBundle(UrcapHost.BUNDLE);
        SwingProgramNodeService<?, ?> activate = (SwingProgramNodeService<?, ?>) polyScope.services(SwingProgramNodeService.class).get(0);
        assertEquals("大寰-AG95 激活", activate.getTitle(Locale.getDefault()));
    }
}
